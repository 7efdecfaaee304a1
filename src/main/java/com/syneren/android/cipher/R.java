package com.syneren.android.cipher;

public final class R {
}
