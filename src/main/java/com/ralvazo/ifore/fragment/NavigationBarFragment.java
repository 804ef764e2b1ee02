/*
 * NavigationBarFragment declares no members and has no superclass.
 */
package com.ralvazo.ifore.fragment;

public class NavigationBarFragment {
}
