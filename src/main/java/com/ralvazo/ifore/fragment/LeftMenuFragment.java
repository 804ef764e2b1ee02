/*
 * Empty BaseFragment subclass that adds no members of its own.
 */
package com.ralvazo.ifore.fragment;

public class LeftMenuFragment extends BaseFragment {
}
