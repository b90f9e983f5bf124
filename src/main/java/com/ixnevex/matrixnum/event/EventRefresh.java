package com.ixnevex.matrixnum.event;

/**
 * A matrix account's profile or content changed; screens showing it reload.
 */
public class EventRefresh {
}
