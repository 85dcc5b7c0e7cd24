package com.quabetra.klondike;

/**
 * A row whose value must be valid before its dialog may close.
 */
public interface IValidation {
    boolean isValid();
}
