package com.application.worldnewslive24.net;

public class HttpRequestManager_ {
}
