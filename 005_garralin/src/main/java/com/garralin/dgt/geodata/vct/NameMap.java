/*
 * Keeps a map from original names to target names. Entries are added once and never replaced, and
 * lookups use the exact string, so case matters.
 */
package com.garralin.dgt.geodata.vct;

import java.util.HashMap;
import java.util.Map;

public class NameMap
{
	private Map<String, String> m_dicNameMap = null;

	public NameMap()
	{
		m_dicNameMap = new HashMap<String, String>();
	}

	public final boolean AddNameMap(String OriName, String tarName)
	{
		boolean isSuccess = false;

		do
		{
			// Blank names are rejected and a null name throws NullPointerException. A name already
			// present returns false and keeps its first target.
			if (OriName.trim().length() == 0)
			{
				break;
			}

			if (!m_dicNameMap.containsKey(OriName))
			{
				m_dicNameMap.put(OriName, tarName);
				isSuccess = true;
				break;
			}
		}
		while (false);

		return isSuccess;
	}

	/**
	 * Maps a name to itself; for example, "ROAD" maps to "ROAD".
	 */
	public final boolean AddNameMap(String OriName)
	{
		boolean isSuccess = false;
		do
		{
			if (OriName.trim().length() == 0)
			{
				break;
			}

			if (!m_dicNameMap.containsKey(OriName))
			{
				m_dicNameMap.put(OriName, OriName);
				isSuccess = true;
				break;
			}
		}
		while (false);

		return isSuccess;
	}

	public final boolean Contains(String OriName)
	{
		return m_dicNameMap.containsKey(OriName);
	}

	/**
	 * Returns null for a name that was never added.
	 */
	public final String get(String originName)
	{
		return m_dicNameMap.get(originName);
	}

}
