package com.apptracker.android.network;

public enum EventType {
	FIRST,
	SECOND,
	THIRD,
	FIFTH
}
