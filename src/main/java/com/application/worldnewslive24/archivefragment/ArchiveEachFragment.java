package com.application.worldnewslive24.archivefragment;

public class ArchiveEachFragment {
}
