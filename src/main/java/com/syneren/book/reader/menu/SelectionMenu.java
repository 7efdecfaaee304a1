package com.syneren.book.reader.menu;

public class SelectionMenu {
}
