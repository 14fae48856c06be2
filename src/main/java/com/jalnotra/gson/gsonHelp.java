/*
 * Declares an empty class with no fields or methods.
 */
package com.jalnotra.gson;

public class gsonHelp {
}
