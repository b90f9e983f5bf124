package com.ixnevex.matrixnum.event;

/**
 * A matrix account was followed from a recommendation list.
 */
public class EventAddAttention {
}
