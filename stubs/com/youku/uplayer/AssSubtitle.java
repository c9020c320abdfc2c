package com.youku.uplayer;

/** Stand-in for the native player's subtitle type; only passed through, never read. */
public class AssSubtitle {
}
