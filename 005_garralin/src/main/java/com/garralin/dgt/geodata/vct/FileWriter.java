/*
 * Writes GB2312 text lines to a file, creating the file first if it is absent, and either appends
 * to it or overwrites it. WriteLine counts lines and flushes the buffer every 1000 writes. Flush
 * forces a flush, and Close flushes and then releases the stream. Lines written since the last
 * flush stay buffered until Flush or Close.
 */
package com.garralin.dgt.geodata.vct;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

public class FileWriter
{

	/**
	 * When append is false the stream truncates existing content as it opens; when true, new lines
	 * go after the old ones.
	 */
	public FileWriter(String fileName, boolean append) throws IOException
	{
		 
		m_file = fileName;

		File file = new File(fileName);
		if (!file.exists())
		{
			file.createNewFile();
		}
		OutputStream outputStream = new FileOutputStream(m_file, append);
		m_Writer = new BufferedWriter(new OutputStreamWriter(outputStream, Charset.forName("GB2312")));
	}

	private BufferedWriter m_Writer = null;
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
	//     向流中写入一行字符串。
	//
	// 参数:
	//   line:
	//     要写入的字符串。如果值为 null，则不写入。
	public final long WriteLine(String line) throws IOException
	{
		// Null lines and writes after Close are ignored, and the call just returns the current
		// count.
		if (m_Writer != null && line != null)
		{
			// System.lineSeparator makes the line ending depend on the platform.
			m_Writer.write(line + System.lineSeparator());

			currentLine++;

			count++;
			// The 1000th, 2000th and later multiples flush; for example, after 999 writes nothing
			// has been forced to disk yet.
			if (count % FlushCount == 0)
			{
				m_Writer.flush();
			}

		}

		// currentLine starts at 0, but setCurrentLine can move it, so the returned number is the
		// adjusted count.
		return currentLine;
	}

	// 摘要:
	//     关闭当前写入器及基础流。
	public final void Close() throws IOException
	{
		if (m_Writer != null)
		{
			m_Writer.flush();
			m_Writer.close();
			m_Writer = null;
		}
	}

	// 摘要:
	//     清理当前编写器的所有缓冲区，并使所有缓冲数据写入流。
	public final void Flush() throws IOException
	{
		if (m_Writer != null)
		{
			m_Writer.flush();
		}
	}
}
