package com.application.worldnewslive24.parser;

/**
 * パーサインターフェース
 */
public interface IParser {
}
