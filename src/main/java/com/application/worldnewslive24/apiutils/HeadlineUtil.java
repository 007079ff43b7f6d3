package com.application.worldnewslive24.apiutils;

public class HeadlineUtil {
}
