package com.quabetra.klondike.data;

import com.quabetra.klondike.AdapterItem;

/**
 * One game-specific setting shown by Settings. Type is "dialog", "boolean", "integer" or
 * "custom" (then mCustomItem is the row).
 */
public class SettingItem {
   public String Desc;
   public String Name;
   public String Type;
   public String Default;
   public int MaxValue;
   public AdapterItem mCustomItem;

   public SettingItem(String desc, String name, String type, String defaultValue) {
      Desc = desc;
      Name = name;
      Type = type;
      Default = defaultValue;
   }
}
