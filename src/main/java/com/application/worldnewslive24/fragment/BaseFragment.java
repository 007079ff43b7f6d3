package com.application.worldnewslive24.fragment;

public class BaseFragment {
}
