package com.ixnevex.matrixnum.event;

/**
 * A manuscript was changed; lists of manuscripts reload.
 */
public class EventManusRefresh {
}
