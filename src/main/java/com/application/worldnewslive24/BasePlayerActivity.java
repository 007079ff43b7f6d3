package com.application.worldnewslive24;

public class BasePlayerActivity {
}
