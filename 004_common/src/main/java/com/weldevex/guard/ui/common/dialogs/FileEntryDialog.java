/*
 * Lets the user pick a file either as an absolute path or as a path that starts with a $(NAME)
 * variable reference, and edit the name/value variables that such references resolve against. The
 * variables are copied from the constructor map into fVars, loaded into a LinkedList that serves
 * as the table viewer's input, and edited there. Edits to either path field, mode changes and
 * every add, edit or remove run validatePage. When validatePage finds no error, it stores the
 * typed path in fFileName, rebuilds fVars from the table and clears the status. Otherwise it shows
 * an error status. Callers read getFileName and getVariables after the dialog closes.
 */
package com.weldevex.guard.ui.common.dialogs;

import com.weldevex.guard.ui.common.GuardUiCommonMessages;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.StatusDialog;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class FileEntryDialog extends StatusDialog
{
	static int guardCount;

	/**
	 * Captures the variable name between "$(" and ")"; for "$(HOME)/a.txt", group(1) is "HOME".
	 * Only word characters are accepted, so "$(MY-DIR)" is not treated as a reference.
	 */
	public static final Pattern VAR_PATTERN = Pattern.compile("\\$\\(([\\w]+)\\)"); //$NON-NLS-1$
	
	/**
	 * Name-to-value map owned by the dialog; it is replaced with the table contents each time
	 * validation succeeds.
	 */
	private Map fVars;

	private String fTitle;

	private String fDefaultFile;
	
	/**
	 * Shared by both path fields (Modify) and the variable radio button (Selection), so any input
	 * change re-runs validation.
	 */
	private Listener fModifyListener = new Listener()
	{
		public void handleEvent(Event event)
		{
			validatePage();	
		}
	};
	
	private Button fFullPathBtn;
	private Text fFullPathField;
	private Button fFullPathBrowseBtn;
	
	private Button fVarPathBtn;
	private Text fVarPathField;
	private Button fVarPathBrowseBtn;
	private Label fVarsLabel;
	private Table fTable;
	/**
	 * Header i labels column i, which TableLabelProvider fills with the entry name for 0 and the
	 * value for 1.
	 */
	private String[] fTableColumns = {GuardUiCommonMessages.getString("FileEntryDialog.0"), //$NON-NLS-1$
									  GuardUiCommonMessages.getString("FileEntryDialog.1") //$NON-NLS-1$
									  };
	private TableViewer fTableViewer;
	private Button fAddBtn;
	private Button fEditBtn;
	private Button fRemoveBtn;
	
	/**
	 * Path from the last successful validatePage; in variable mode it keeps the unresolved $(NAME)
	 * form.
	 */
	private String fFileName;
	
	private String[] fExtensions;
	
	/**
	 * Only the full-path mode consults this; variable mode does its own existence handling in
	 * validatePage.
	 */
	private boolean fValidatePathExistance;
	
	/**
	 * Optional extra check that returns an error message or null; it receives the absolute path in
	 * full-path mode and the resolved path in variable mode.
	 */
	private IPathValidator fPathValidator;

	/**
	 * vars must not be null, because setVars iterates its key set.
	 */
	public FileEntryDialog(Shell parent, Map vars, String title)
	{
		super(parent);
		
		setTitle(title);
		
		setVars(vars);
		
		fTitle = title;
		
		fValidatePathExistance = true;
	}
	
	/**
	 * A defaultFile containing a $(NAME) reference opens the dialog in variable mode with that
	 * variable selected; any other value fills the full-path field.
	 */
	public FileEntryDialog(Shell parent, Map vars, String title, String defaultFile)
	{
		super(parent);
		
		setTitle(title);
		
		setVars(vars);
		
		fTitle = title;
		
		fDefaultFile = defaultFile;
		
		fValidatePathExistance = true;
	}
	
	public String getDefaultFile()
	{
		return fDefaultFile;
	}

	public void setDefaultFile(String defaultFile)
	{
		fDefaultFile = defaultFile;
	}

	public void setValidatePathExistance(boolean validatePathExistance)
	{
		fValidatePathExistance = validatePathExistance;
	}
	
	public boolean getValidatePathExistance()
	{
		return fValidatePathExistance;
	}
	
	public IPathValidator getPathValidator()
	{
		return fPathValidator;
	}

	public void setPathValidator(IPathValidator pathValidator)
	{
		fPathValidator = pathValidator;
	}

	/**
	 * Passed unchanged to the SWT FileDialog filter; null leaves the file dialog's default filter.
	 */
	public void setFileExtensions(String[] extensions)
	{
		fExtensions = extensions; 
	}
	
	/**
	 * Copies into a new HashMap so that validatePage, which clears and refills fVars, never alters
	 * the caller's map.
	 */
	private void setVars(Map vars)
	{
		fVars = new HashMap();
		Iterator i = vars.keySet().iterator();
		while (i.hasNext())
		{
			Object key = i.next();
			fVars.put(key, vars.get(key));
		}
	}
	
	public String getFileName()
	{
		return fFileName;
	}
	
	/**
	 * Returns the internal map itself, reflecting the table as of the last successful validation.
	 */
	public Map getVariables()
	{
		return fVars;
	}

	protected String getTitle()
	{
		return fTitle;
	}
	
	/**
	 * Appends one entry per fVars mapping to the viewer's LinkedList, so setInput must already
	 * have run. Keys and values are cast to String, and the row order follows HashMap iteration.
	 */
	private void initVariablesTable()
	{
		LinkedList input = (LinkedList)fTableViewer.getInput();
		Iterator i = fVars.keySet().iterator();
		while (i.hasNext())
		{
			String key = (String)i.next();
			String value = (String)fVars.get(key);
			input.add(new NameValueEntry(key, value));
		}
		fTableViewer.refresh();
	}
	
	/**
	 * The table is filled first so selectVariable can find the entry. The variable field is set
	 * before selecting, so the selection listener sees non-empty text and only rewrites the
	 * reference, keeping the rest of the path.
	 */
	private void initValues()
	{
		boolean isFullPath = true;
		
		this.initVariablesTable();
		
		if (fDefaultFile != null)
		{
			Matcher matcher = VAR_PATTERN.matcher(fDefaultFile);
			if (matcher.find())
			{
				isFullPath = false;
				
				fVarPathField.setText(fDefaultFile);
				
				String varName = matcher.group(1);
				this.selectVariable(varName);
			}
			else
			{
				fFullPathField.setText(fDefaultFile);
			}
		}
		
		fFullPathBtn.setSelection(isFullPath);
		fVarPathBtn.setSelection(!isFullPath);
		fVarPathBrowseBtn.setEnabled(!isFullPath);
		// Button.setSelection sends no Selection event, so both radio handlers are fired by hand
		// to enable or disable widgets, prefill fields and, through fVarPathBtn's listener,
		// validate.
		fFullPathBtn.notifyListeners(SWT.Selection, new Event());
		fVarPathBtn.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Searches the table's working list rather than fVars, so unsaved adds and edits take part;
	 * returns the first entry with that name, or null if none matches.
	 */
	protected String resolveVariable(String varName)
	{
		String varValue = null;
		LinkedList input = (LinkedList)fTableViewer.getInput();
		Iterator i = input.iterator();
		while (i.hasNext())
		{
			NameValueEntry entry = (NameValueEntry)i.next();
			if (varName.equals(entry.getName()))
			{
				varValue = entry.getValue();
				break;
			}
		}
		return varValue;
	}

	/**
	 * With HOME = "C:\data", "$(HOME)\a.txt" becomes "C:\data\a.txt". If the first referenced
	 * variable is unknown, the text comes back unchanged with the reference still in it, which
	 * callers detect by matching VAR_PATTERN again.
	 */
	protected String resolveVarPath(String varPath)
	{
		Matcher matcher = VAR_PATTERN.matcher(varPath);
		if (matcher.find())
		{
			String varName = matcher.group(1);
			String varValue = this.resolveVariable(varName);
			if (varValue != null)
			{
				// replaceAll treats backslash and $ in its replacement as special, so the value is
				// escaped to be inserted literally. Backslashes are doubled first, so the
				// backslashes added before each $ on the next line are not doubled again.
				varValue = varValue.replaceAll("\\\\", "\\\\\\\\"); //$NON-NLS-1$ //$NON-NLS-2$
				varValue = varValue.replaceAll("\\$", "\\\\\\$"); //$NON-NLS-1$ //$NON-NLS-2$
				varPath = matcher.replaceAll(varValue);
			}
		}
		return varPath;
	}
	
	/**
	 * Setting the viewer selection notifies the selection listener, which rewrites the variable
	 * path field.
	 */
	private void selectVariable(String varName)
	{
		LinkedList input = (LinkedList)fTableViewer.getInput();
		Iterator i = input.iterator();
		while (i.hasNext())
		{
			NameValueEntry e = (NameValueEntry)i.next();
			if (e.getName().equals(varName))
			{
				fTableViewer.setSelection(new StructuredSelection(e));
				break;
			}
		}
	}
	
	/**
	 * Empty field: with HOME selected it becomes "$(HOME)" plus the platform separator. Non-empty
	 * field: every reference is rewritten, so "$(OLD)/a.txt" becomes "$(HOME)/a.txt". Text with no
	 * reference is left as it is.
	 */
	private void updateVarPathEntryFromSelection(IStructuredSelection selection)
	{
		int numSelected = selection.size();
		if (numSelected == 1)
		{
			NameValueEntry e = (NameValueEntry)selection.getFirstElement();
			String text = fVarPathField.getText().trim();
			if (text.length() > 0)
			{
				Matcher matcher = VAR_PATTERN.matcher(text);				
				text = matcher.replaceAll("\\$(" + e.getName() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			else
			{
				text = "$(" + e.getName() + ")" + File.separatorChar; //$NON-NLS-1$ //$NON-NLS-2$
			}
			fVarPathField.setText(text);
		}
	}
	
	/**
	 * Builds a two-column grid: each radio button spans both columns, each text field sits beside
	 * its browse button, and the table sits beside the Add/Edit/Remove column. initValues runs
	 * last because the radio handlers touch every widget.
	 */
	protected Control createDialogArea(Composite parent)
	{
		initializeDialogUnits(parent);
		parent = (Composite)super.createDialogArea(parent);

		((GridLayout)parent.getLayout()).numColumns = 2;

		// full path radiobutton
		
		fFullPathBtn = new Button(parent, SWT.RADIO);
		fFullPathBtn.setText(GuardUiCommonMessages.getString("FileEntryDialog.2")); //$NON-NLS-1$
		// SWT sends this event to a radio button both when it is selected and when it is
		// deselected, so the enabled state follows getSelection.
		fFullPathBtn.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				boolean enabled = fFullPathBtn.getSelection();
				fFullPathField.setEnabled(enabled);
				fFullPathBrowseBtn.setEnabled(enabled);
				
				// Get the file name based on the currently selected variable
				if (fFullPathField.getText().trim().length() == 0)
				{
					// The full-path field is prefilled only if every reference resolved; otherwise
					// it stays empty.
					String varPath = resolveVarPath(fVarPathField.getText().trim());
					Matcher matcher = VAR_PATTERN.matcher(varPath);
					if (!matcher.find())
					{
						fFullPathField.setText(varPath);
					}
				}
			}
		});
		GridData data = new GridData();
		data.horizontalSpan = 2;
		fFullPathBtn.setLayoutData(data);
		
		// full path text field
		
		fFullPathField = new Text(parent, SWT.BORDER);
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalIndent = convertWidthInCharsToPixels(3);
		data.widthHint = convertWidthInCharsToPixels(50);
		fFullPathField.setLayoutData(data);
		// fFullPathBtn has no validation listener of its own; switching modes is still validated
		// because fVarPathBtn also receives an event when it is deselected.
		fFullPathField.addListener(SWT.Modify, fModifyListener);
		
		// full path browse button
		
		fFullPathBrowseBtn = new Button(parent, SWT.NONE);
		fFullPathBrowseBtn.setText(GuardUiCommonMessages.getString("FileEntryDialog.3")); //$NON-NLS-1$
		fFullPathBrowseBtn.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// The file dialog opens in the folder of the current text when it exists; a
				// cancelled dialog returns null and leaves the field alone.
				String fileName = selectFile(fFullPathField.getText().trim());
				if (fileName != null)
				{
					fFullPathField.setText(fileName);
				}
			}
		});

		// relative path radiobutton
		
		fVarPathBtn = new Button(parent, SWT.RADIO);
		fVarPathBtn.setText(GuardUiCommonMessages.getString("FileEntryDialog.4")); //$NON-NLS-1$
		fVarPathBtn.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				boolean enabled = fVarPathBtn.getSelection();
				fVarPathField.setEnabled(enabled);
				fVarPathBrowseBtn.setEnabled(enabled);
				fVarsLabel.setEnabled(enabled);
				fTable.setEnabled(enabled);
				fAddBtn.setEnabled(enabled);
				fEditBtn.setEnabled(enabled);
				fRemoveBtn.setEnabled(enabled);
				
				// Select the only variable when no path has been entered yet
				if (fVarPathField.getText().trim().length() == 0 && fTable.getItemCount() == 1)
				{
					LinkedList input = (LinkedList)fTableViewer.getInput();
					fTableViewer.setSelection(new StructuredSelection(input.getFirst()));
				}
				
			}
		});
		data = new GridData();
		data.horizontalSpan = 2;
		fVarPathBtn.setLayoutData(data);
		fVarPathBtn.addListener(SWT.Selection, fModifyListener);
		
		// relative path text field
		
		fVarPathField = new Text(parent, SWT.BORDER);
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalIndent = convertWidthInCharsToPixels(3);
		fVarPathField.setLayoutData(data);
		fVarPathField.addListener(SWT.Modify, fModifyListener);

		// relative path browse button
		
		fVarPathBrowseBtn = new Button(parent, SWT.NONE);
		fVarPathBrowseBtn.setText(GuardUiCommonMessages.getString("FileEntryDialog.12")); //$NON-NLS-1$
		// Resolves the field to open the file dialog near it, then converts the chosen file back
		// to variable form. With HOME = "C:\data", choosing "C:\data\sub\a.txt" gives
		// "$(HOME)\sub\a.txt". A field without a reference is not changed.
		fVarPathBrowseBtn.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				String varPathText = fVarPathField.getText().trim();
				String varPath = resolveVarPath(varPathText);
				String fileName = selectFile(varPath);
				if (fileName != null)
				{
					Matcher matcher = VAR_PATTERN.matcher(varPathText);
					if (matcher.find())
					{
						String varName = matcher.group(1);
						String varMatch = matcher.group();
						String varValue = resolveVariable(varName);
						// The separator checks stop "C:\data2\x" from counting as inside
						// "C:\data"; a file outside the variable's folder triggers a warning
						// instead.
						if (fileName.startsWith(varValue)
							&& (varValue.endsWith(File.separator)
								|| fileName.length() == varValue.length()
								|| fileName.charAt(varValue.length()) == File.separatorChar))
						{
							fVarPathField.setText(varMatch + fileName.substring(varValue.length()));
						}
						else
						{
							MessageDialog.openWarning(
								getShell(), 
								GuardUiCommonMessages.getString("FileEntryDialog.13"), 
								GuardUiCommonMessages.getString("FileEntryDialog.14") 
							);
						}
					}
				}
			}
		});
		
		// variables list
		
		fVarsLabel = new Label(parent, SWT.NONE);
		fVarsLabel.setText(GuardUiCommonMessages.getString("FileEntryDialog.5")); //$NON-NLS-1$
		data = new GridData();
		data.horizontalSpan = 2;
		data.horizontalIndent = convertWidthInCharsToPixels(3);
		fVarsLabel.setLayoutData(data);
		
		// variables table
		
		fTable = new Table(parent, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
		data = new GridData(GridData.FILL_BOTH);
		data.horizontalIndent = convertWidthInCharsToPixels(3);
		fTable.setLayoutData(data);
		fTable.setHeaderVisible(true);
		fTable.setLinesVisible(true);
		
		TableLayout tableLayout = new TableLayout();
		for (int i = 0; i < fTableColumns.length; i++)
		{
			TableColumn column = new TableColumn(fTable, SWT.NONE);
			column.setText(fTableColumns[i]);
			// Weights 1 and 2 give the value column twice the width of the name column.
			tableLayout.addColumnData(new ColumnWeightData(i + 1));
		}
		fTable.setLayout(tableLayout);
		
		fTableViewer = new TableViewer(fTable);
		fTableViewer.setLabelProvider(new TableLabelProvider());
		fTableViewer.setContentProvider(new TableContentProvider());
		fTableViewer.addSelectionChangedListener(new ISelectionChangedListener()
		{
			public void selectionChanged(SelectionChangedEvent event)
			{
				IStructuredSelection selection = (IStructuredSelection)fTableViewer.getSelection();
				int numSelected = selection.size();
				
				// Edit needs exactly one selected row and Remove at least one, and both need
				// variable mode.
				fEditBtn.setEnabled(numSelected == 1 && fVarPathBtn.getSelection());
				fRemoveBtn.setEnabled(numSelected > 0 && fVarPathBtn.getSelection());
				
				if (numSelected == 1)
				{
					updateVarPathEntryFromSelection(selection);
				}
			}
		});
		// Every other method casts the input to LinkedList, and TableContentProvider returns no
		// rows for any other type.
		fTableViewer.setInput(new LinkedList());
		
		// buttons
		Composite buttons = new Composite(parent, SWT.NONE);
		buttons.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		buttons.setLayout(layout);

		fAddBtn = new Button(buttons, SWT.NONE);
		fAddBtn.setText(GuardUiCommonMessages.getString("FileEntryDialog.6")); //$NON-NLS-1$
		fAddBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		fAddBtn.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event evt)
			{
				// Receives the current names from getExistingVars; the new entry is appended and
				// the page revalidated, since a first variable can make variable mode valid.
				NewVariableDialog dialog = new NewVariableDialog(getShell(), getExistingVars());
				if (dialog.open() == Window.OK)
				{
					LinkedList list = (LinkedList)fTableViewer.getInput();
					if (list != null)
					{
						NameValueEntry attr = dialog.getEntry();
						if (attr != null)
						{
							list.add(attr);
				            fTableViewer.refresh();
				            validatePage();
						}
					}
				}
			}
		});

		fEditBtn = new Button(buttons, SWT.NONE);
		fEditBtn.setText(GuardUiCommonMessages.getString("FileEntryDialog.7")); //$NON-NLS-1$
		fEditBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		fEditBtn.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event evt)
			{
				IStructuredSelection selection = (IStructuredSelection)fTableViewer.getSelection();
				Object element = selection.getFirstElement();
				if (element != null)
				{
					NameValueEntry e = (NameValueEntry)element;
					// The entry is changed in place, so the captured selection still holds it, and
					// updateVarPathEntryFromSelection rewrites the path field's reference with the
					// new name.
					NewVariableDialog dialog = new NewVariableDialog(getShell(), e.getName(), e.getValue(), getExistingVars());
					if (dialog.open() == Window.OK)
					{
						NameValueEntry newEntry = dialog.getEntry();					
						e.setName(newEntry.getName());
						e.setValue(newEntry.getValue());
				        fTableViewer.refresh();
				        validatePage();
				        
				        if (selection.size() == 1)
				        {
				        	updateVarPathEntryFromSelection(selection);
				        }
					}
				}
			}
		});
		fEditBtn.setEnabled(false);

		fRemoveBtn = new Button(buttons, SWT.NONE);
		fRemoveBtn.setText(GuardUiCommonMessages.getString("FileEntryDialog.8")); //$NON-NLS-1$
		fRemoveBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		fRemoveBtn.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event evt)
			{
				LinkedList list = (LinkedList)fTableViewer.getInput();
				if (list != null)
				{
					// Each selected row's data object is the entry the viewer maps to it, and that
					// object is removed from the input list.
					TableItem[] items = fTableViewer.getTable().getSelection();
					if (items.length > 0)
					{
						for (int i = 0; i < items.length; i++)
						{
							list.remove(items[i].getData());
						}
				        fTableViewer.refresh();
				        validatePage();
					}
				}
			}
		});
		fRemoveBtn.setEnabled(false);

		initValues();
		
		return parent;
	}

	protected void createButtonsForButtonBar(Composite parent)
	{
		super.createButtonsForButtonBar(parent);
		// OK starts disabled; updateStatus enables it only when validatePage reports no error.
		this.getButton(IDialogConstants.OK_ID).setEnabled(false);
	}

	/**
	 * Collects the table's current names in table order; an empty array results when the viewer
	 * has no input.
	 */
	private String[] getExistingVars()
	{
		LinkedList existingVars = new LinkedList();
		LinkedList input = (LinkedList)fTableViewer.getInput();
		if (input != null)
		{
			Iterator i = input.iterator();
			while (i.hasNext())
			{
				NameValueEntry e = (NameValueEntry)i.next();
				existingVars.add(e.getName());
			}
		}
		return (String[])existingVars.toArray(new String[existingVars.size()]);
	}
	
	/**
	 * An existing file opens the dialog in its parent folder, and an existing directory opens in
	 * that directory. A path that does not exist, including "", leaves the dialog's default
	 * folder. Returns null if the user cancels.
	 */
	protected String selectFile(String defaultPath)
	{
		FileDialog dialog = new FileDialog(getShell());
		dialog.setText(getTitle());
		if (fExtensions != null)
		{
			dialog.setFilterExtensions(fExtensions);
		}
		File file = new File(defaultPath);
		if (file.exists())
		{
			if (file.isFile())
			{
				dialog.setFilterPath(file.getParent());
			}
			else
			{
				dialog.setFilterPath(file.getPath());
			}
		}
		return dialog.open();
	}
	
	/**
	 * A null message means success: OK_STATUS clears the message area, while an ERROR status shows
	 * the message and disables OK.
	 */
	protected void setError(String message)
	{
		IStatus status = null;
		
		if (message != null)
		{
			status = new Status(IStatus.ERROR, "com.weldevex.guard.ui.common", 0, message, null); //$NON-NLS-1$
		}
		else
		{
			status = Status.OK_STATUS;
		}
		
		this.updateStatus(status);
	}
	
	/**
	 * Full-path mode checks, in order, that the path is non-empty, absolute, existing when
	 * fValidatePathExistance is set, and accepted by fPathValidator. Variable mode checks that at
	 * least one variable exists and the field is non-empty, then resolves it. A missing resolved
	 * file is an error only when a reference is left unresolved. The first failure returns early,
	 * leaving fFileName and fVars at their last valid values.
	 */
	protected void validatePage()
	{
		String fileName;

		// If we are using the full file path
		if (fFullPathBtn.getSelection())
		{
			fileName = fFullPathField.getText().trim();

			if (fileName.length() == 0)
			{
				setError(GuardUiCommonMessages.getString("FileEntryDialog.9")); //$NON-NLS-1$
				return;
			}
			
			if (!new File(fileName).isAbsolute())
			{
				setError(GuardUiCommonMessages.getString("FileEntryDialog.15")); //$NON-NLS-1$
				return;
			}

			if (fValidatePathExistance && !new File(fileName).exists())
			{
				setError(NLS.bind(GuardUiCommonMessages.getString("FileEntryDialog.10"), fileName)); //$NON-NLS-1$
				return;
			}

			if (fPathValidator != null)
			{
				String error = fPathValidator.validate(fileName);
				if (error != null)
				{
					setError(error);
					return;
				}
			}
			
			fFileName = fileName;
		}
		// If we are using a variable path
		else
		{
			// Check that we have at least one variable
			if (fTable.getItemCount() == 0)
			{
				setError(GuardUiCommonMessages.getString("FileEntryDialog.16")); //$NON-NLS-1$
				// With no variables there is nothing to resolve against, so browsing is blocked.
				fVarPathBrowseBtn.setEnabled(false);
				return;
			}
			
			fileName = fVarPathField.getText().trim();

			if (fileName.length() == 0)
			{
				fVarPathBrowseBtn.setEnabled(false);
				setError(GuardUiCommonMessages.getString("FileEntryDialog.11")); //$NON-NLS-1$
				return;
			}
			
			String varPath = resolveVarPath(fileName);
			
			// The variable browse button is enabled only when the resolved path exists, so
			// selectFile starts from a real location.
			if (!new File(varPath).exists())
			{
				fVarPathBrowseBtn.setEnabled(false);
				
				Matcher matcher = VAR_PATTERN.matcher(varPath);
				// A reference still present after resolution names an unknown variable. A resolved
				// but missing file gets no error here and falls through to the validator.
				if (matcher.find())
				{
					setError(NLS.bind(GuardUiCommonMessages.getString("FileEntryDialog.17"), matcher.group(1))); //$NON-NLS-1$
					return;
				}
			}
			else
			{
				fVarPathBrowseBtn.setEnabled(true);
			}

			
			if (fPathValidator != null)
			{
				String error = fPathValidator.validate(varPath);
				if (error != null)
				{
					setError(error);
					return;
				}
			}
			
			fFileName = fileName;
		}
		
		// Runs only after either branch has passed. Rows with the same name collapse to one key,
		// and the later row's value wins.
		fVars.clear();
		LinkedList input = (LinkedList)fTableViewer.getInput();
		Iterator i = input.iterator();
		while (i.hasNext())
		{
			NameValueEntry e = (NameValueEntry)i.next();
			fVars.put(e.getName(), e.getValue());
		}

		setError(null);
	}

	/**
	 * Maps NameValueEntry rows to table columns: 0 shows the name, 1 shows the value, and no
	 * column has an image.
	 */
	static class TableLabelProvider extends LabelProvider implements ITableLabelProvider
	{
		public Image getColumnImage(Object element, int columnIndex)
		{
			return null;
		}

		public String getColumnText(Object element, int columnIndex)
		{
			NameValueEntry e = (NameValueEntry)element;
			switch (columnIndex)
			{
				case 0 :
					return e.getName();

				case 1 :
					return e.getValue();

				default :
					return null;
			}
		}
	}
	
	/**
	 * Exposes the viewer's LinkedList input as an array of entries; the viewer keeps no extra
	 * state, so dispose and inputChanged do nothing.
	 */
	static class TableContentProvider implements IStructuredContentProvider
	{
		public Object[] getElements(Object inputElement)
		{
			if (inputElement instanceof LinkedList) 
			{
				LinkedList list = (LinkedList)inputElement;
				return list.toArray(new NameValueEntry[list.size()]);
			} 
			else 
			{
				return new Object[0];
			}
		}
		
		public void dispose() {	}
		
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {	}
	}
}
