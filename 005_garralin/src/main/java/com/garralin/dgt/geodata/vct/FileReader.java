/*
 * Opens a file as GB2312 text and reads it line by line through a BufferedReader, handing each
 * result back in an OutObject. readLine skips blank lines and trims what it returns. The counted
 * overload reads ahead and keeps the last line it read. readNextLine returns the very next line
 * even when it is blank. Close releases the stream. The reading methods leave currentLine and
 * currentPosition untouched; only their setters change them.
 */
package com.garralin.dgt.geodata.vct;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

// 摘要:
//     按行读取文本文件。
public class FileReader
{
	// 摘要:
	//     以 GB2312 编码打开指定的文件。
	public FileReader(String fileName) throws FileNotFoundException
	{
		m_file = fileName;

		try
		{
			// A missing file makes the constructor rethrow FileNotFoundException unchanged, and no
			// reader is created.
			FileInputStream fs = new FileInputStream(m_file);
			m_Reader = new BufferedReader(new InputStreamReader(fs, Charset.forName("GB2312")));
		}
		catch (FileNotFoundException ex)
		{
			throw ex;
		}

	}

	private BufferedReader m_Reader = null;
	private String m_file = "";

	// 摘要:
	//     获取文件路径。
	public final String getFile()
	{
		return m_file;
	}

	private long currentLine = 0;

	public final long getCurrentLine()
	{
		return currentLine;
	}
	public final void setCurrentLine(long value)
	{
		currentLine = value;
	}

	private long currentPosition = 0;

	public final long getCurrentPosition()
	{
		return currentPosition;
	}
	public final void setCurrentPosition(long value)
	{
		currentPosition = value;
	}

	private int FlushCount = 1000;

	
	private long count = 0;
	// 摘要:
	//     读取下一个非空行（去除首尾空白）。
	//
	// 返回结果:
	//     读到则为 true；读到流的结尾则为 false。
	public final boolean readLine(OutObject<String> line) throws IOException
	{
		 
		try
		{
			do
			{
				// Whitespace-only lines trim to length 0 and are skipped. At end of stream the out
				// value is left null and false is returned.
				line.outArgValue = m_Reader.readLine();
				if (line.outArgValue == null)
				{
					return false;
				}
				line.outArgValue = line.outArgValue.trim();
			}
			while (line.outArgValue.length() == 0);
		}
		catch (IOException ex)
		{
			throw ex;
		}

		return true;
	}

	/**
	 * Reads from the reader the caller passes in instead of this object's reader. Any exception
	 * yields false instead of propagating, and at end of stream the out value is null.
	 */
	public final boolean readLine(BufferedReader read, OutObject<String> line)
	{
		line.outArgValue = "";
		try
		{
			do
			{
				line.outArgValue = read.readLine();
				if (line.outArgValue == null)
				{
					return false;
				}
				line.outArgValue = line.outArgValue.trim();
			}
			while (line.outArgValue.length() == 0);
		}
		catch (Exception e)
		{
			return false;
		}

		return true;
	}

	public final boolean readLine(OutObject<String> line, int lineCount) throws IOException
	{
		 
		try
		{
			line.outArgValue = "";

			// 连续读取 lineCount 行，保留最后一行
			while (lineCount-- > 0 && (line.outArgValue = m_Reader.readLine()) != null)
			{
			}

			// A null read stops the loop early with lineCount at 0 or more, so false is returned.
			// A lineCount of 0 reads nothing and returns true with an empty string.
			if (lineCount != -1)
			{
				return false;
			}

			line.outArgValue = line.outArgValue.trim();
		}
		catch (IOException ex)
		{
			throw ex;
		}

		return true;
	}

	public final boolean readNextLine(OutObject<String> line) throws IOException
	{
		 
		try
		{
			// Unlike readLine, this returns a blank line as an empty string instead of skipping
			// it.
			line.outArgValue = m_Reader.readLine();
			if (line.outArgValue == null)
			{
				return false;
			}
			line.outArgValue = line.outArgValue.trim();
		}
		catch (IOException ex)
		{
			throw ex;
		}

		return true;
	}

	// 摘要:
	//     关闭当前读取器及基础流。
	//
	// 异常:
	//   IOException:
	//     发生 I/O 错误。
	public final void Close() throws IOException
	{
		// Setting the reader to null makes a second Close do nothing; a read after Close throws
		// NullPointerException.
		if (m_Reader != null)
		{
			m_Reader.close();
			m_Reader = null;
		}
	}

	 
}
