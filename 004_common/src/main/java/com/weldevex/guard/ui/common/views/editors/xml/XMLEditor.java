package com.weldevex.guard.ui.common.views.editors.xml;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.editors.text.TextSourceViewerConfiguration;

/**
 * Text editor for XML files: quoted values are colored by XMLTagScanner.
 */
public class XMLEditor extends TextEditor {

	private final ColorManager fColorManager = new ColorManager();

	public XMLEditor() {
		setSourceViewerConfiguration(new TextSourceViewerConfiguration() {
			public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {
				XMLTagScanner scanner = new XMLTagScanner(fColorManager);
				scanner.setDefaultReturnToken(new Token(new TextAttribute(fColorManager.getColor(IXMLColorConstants.TAG))));
				DefaultDamagerRepairer dr = new DefaultDamagerRepairer(scanner);
				PresentationReconciler reconciler = new PresentationReconciler();
				reconciler.setDamager(dr, IDocument.DEFAULT_CONTENT_TYPE);
				reconciler.setRepairer(dr, IDocument.DEFAULT_CONTENT_TYPE);
				return reconciler;
			}
		});
	}

	public void dispose() {
		fColorManager.dispose();
		super.dispose();
	}
}
