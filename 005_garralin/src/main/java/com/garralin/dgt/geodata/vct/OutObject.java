/*
 * Mutable holder through which a method hands back a value, as FileReader's readLine methods do.
 */
package com.garralin.dgt.geodata.vct;

public final class OutObject<T>
{
	public T outArgValue;
}
