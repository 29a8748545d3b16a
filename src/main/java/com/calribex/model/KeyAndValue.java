package com.calribex.model;

public class KeyAndValue {
	private String key;
	private String value;

	public KeyAndValue(String key, String value) {
		this.key = key;
		this.value = value;
	}

	@Override
	public String toString() {
		return key + "=" + value;
	}
}
