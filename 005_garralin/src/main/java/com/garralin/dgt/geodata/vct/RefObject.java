/*
 * Mutable holder that starts with a given value, which a called method may replace.
 */
package com.garralin.dgt.geodata.vct;

public final class RefObject<T>
{
	public T refArgValue;

	public RefObject(T refarg)
	{
		refArgValue = refarg;
	}
}
