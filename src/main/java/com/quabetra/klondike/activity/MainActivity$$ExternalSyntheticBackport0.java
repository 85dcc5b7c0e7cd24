/*
 * Declares an empty final class with no fields or methods.
 */
package com.quabetra.klondike.activity;

public final class MainActivity$$ExternalSyntheticBackport0 { }
