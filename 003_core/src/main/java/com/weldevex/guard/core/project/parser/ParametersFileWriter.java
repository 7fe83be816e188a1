package com.weldevex.guard.core.project.parser;

import com.weldevex.guard.core.project.model.ParametersFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.Assert;

public class ParametersFileWriter {
	private OutputStream fOutput;
	private boolean fOwnsOutput;

	/**
	 * Constructor ParametersFileWriter.
	 * 
	 * @param filename
	 * @throws FileNotFoundException
	 */
	public ParametersFileWriter(String filename) throws FileNotFoundException {
		this(new File(filename));
	}

	/**
	 * Constructor ParametersFileWriter.
	 * 
	 * @param file
	 * @throws FileNotFoundException
	 */
	public ParametersFileWriter(File file) throws FileNotFoundException {
		this(new FileOutputStream(file));
		fOwnsOutput = true;
	}

	/**
	 * Constructor ParametersFileWriter.
	 * 
	 * @param output
	 */
	public ParametersFileWriter(OutputStream output) {
		fOutput = output;
	}

	/**
	 * Writes the model as UTF-8 XML. The model keeps its own indentation (XMLUtil.addElement), so
	 * the transformer adds none: an indenting transformer adds blank lines on every write.
	 * 
	 * @param model
	 * @throws IOException when the model can't be serialized or written
	 */
	public void write(ParametersFile model) throws IOException {
		// An erroneous model has no valid document to serialize, so writing one is rejected up
		// front.
		Assert.isTrue(!model.isErroneous());
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "no"); //$NON-NLS-1$
			// The writer wraps the caller's stream. Encoding is fixed to UTF-8 regardless of the
			// platform default.
			OutputStreamWriter writer = new OutputStreamWriter(fOutput, "UTF-8"); //$NON-NLS-1$
			StreamResult result = new StreamResult(writer);
			DOMSource source = new DOMSource(model.getDOMDocument());
			transformer.transform(source, result);
			writer.flush();
		} catch (TransformerException e) {
			throw new IOException(e);
		} finally {
			if (fOwnsOutput) {
				fOutput.close();
			}
		}
	}

}
