/*
 * Lets a fragment report whether it consumed a back press.
 */
package com.pelvodex.kvyebc.ui.base;

public interface FragmentBackHandler {
    boolean onBackPressed();
}
