package com.application.worldnewslive24.AdsUtil;

public class MmediaUtil {
}
