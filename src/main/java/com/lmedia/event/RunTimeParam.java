package com.lmedia.event;

/**
 * A value of one of the Param types, optionally addressed to a frame id.
 */
public class RunTimeParam extends Param {
	private static final long serialVersionUID = 1L;

	private int valueType;
	private Object value;
	private int usedUIControllerId = -1;

	public RunTimeParam(int valueType, Object value) {
		this.valueType = valueType;
		this.value = value;
	}

	public int getValueType() {
		return valueType;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * Stores the id of the frame the value is meant for.
	 */
	public void setUsedUIControllerId(int id) {
		usedUIControllerId = id;
	}
}
