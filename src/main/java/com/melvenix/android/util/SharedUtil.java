package com.melvenix.android.util;

/** The share helper QRCodePresenter keeps a field of; the presenter calls none of its members yet. */
public class SharedUtil {
}
