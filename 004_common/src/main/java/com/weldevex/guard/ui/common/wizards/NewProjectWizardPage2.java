/*
 * Wizard page that collects the source files and folders of a new project in a single-column table
 * and checks each one against the target directory chosen on the previous page. The add-folder and
 * add-file buttons open entry dialogs, append the chosen path to the LinkedList that serves as the
 * viewer's input, and copy the dialog's variables back into the shared variable map. The remove
 * button deletes the selected rows. After every change validatePage rebuilds fSources from that
 * list and sets page completeness. The previous page must be a NewProjectWizardPage1, because the
 * dialogs and the validation both cast to it.
 */
package com.weldevex.guard.ui.common.wizards;

import com.weldevex.guard.core.project.ParametersFileUtils;
import com.weldevex.guard.ui.common.GuardUiCommonMessages;
import com.weldevex.guard.ui.common.actions.ZendIdeProjectDescriptor;
import com.weldevex.guard.ui.common.dialogs.DirEntryDialog;
import com.weldevex.guard.ui.common.dialogs.FileEntryDialog;
import com.weldevex.guard.ui.common.dialogs.SourceLocationValidator;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class NewProjectWizardPage2 extends WizardPage 
{
	/**
	 * Variable map handed in by the constructor and shared with the caller; the add handlers
	 * replace its contents in place, and validatePage uses it to resolve each listed path before
	 * checking it.
	 */
	private Map fVars; 
	private Table fTable;
	private TableViewer fTableViewer;
	private Button fAddFolder;
	private Button fAddFile;
	private Button fRemoveBtn;
	/**
	 * Snapshot of the table taken by the last validatePage call; it starts as an empty array so
	 * getSources never returns null.
	 */
	private String[] fSources;
	/**
	 * Optional descriptor whose entries pre-fill the table; it is read only in createControl, so
	 * it has effect only when set before the control is built.
	 */
	private ZendIdeProjectDescriptor projectDesc;
	
	public NewProjectWizardPage2( Map vars )
	{
		super( GuardUiCommonMessages.getString( "NewProjectWizardPage2.0" ) ); //$NON-NLS-1$
		setTitle( GuardUiCommonMessages.getString( "NewProjectWizardPage2.1" ) ); //$NON-NLS-1$
		fVars = vars;
		fSources = new String[0]; 
		setPageComplete( false );
	}
	
	/**
	 * Returns the array built by the most recent validatePage call, not the live table, and it may
	 * include entries that failed validation.
	 */
	public String[] getSources()
	{
		return fSources;
	}	
		
	public void createControl(Composite parent) 
	{
		initializeDialogUnits(parent);		
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        composite.setLayout(layout);      
               
        composite.setLayoutData(new GridData(GridData.FILL_BOTH
                | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL));
        composite.setFont(parent.getFont());
        
        Label label = new Label( composite, SWT.NONE );
        label.setText( GuardUiCommonMessages.getString( "NewProjectWizardPage2.2" ) ); //$NON-NLS-1$
        GridData data = new GridData();
        data.horizontalSpan = 2;
        label.setLayoutData( data );
        
        fTable = new Table( composite, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER );
        data = new GridData( GridData.FILL_BOTH | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL );
        fTable.setLayoutData( data );
        fTable.setLinesVisible( false );
        
        fTableViewer = new TableViewer( fTable );
        fTableViewer.setLabelProvider( new TableLabelProvider() );
        fTableViewer.setContentProvider( new TableContentProvider() );
		
        // Remove is enabled only while at least one row is selected.
        fTableViewer.addSelectionChangedListener( new ISelectionChangedListener() 
        {
			public void selectionChanged(SelectionChangedEvent event) 
			{
				IStructuredSelection selection = 
					( IStructuredSelection )fTableViewer.getSelection();
				int numSelected = selection.size();
				fRemoveBtn.setEnabled( numSelected > 0 );
			}
		});        
               
        // The handlers and validatePage cast this input back to LinkedList, change it directly and
        // then refresh the viewer; the content provider shows nothing for any other input type.
        fTableViewer.setInput( new LinkedList() );
        
        Composite buttons = new Composite( composite, SWT.NONE );
        buttons.setLayoutData( new GridData( GridData.VERTICAL_ALIGN_BEGINNING ) );
        layout = new GridLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        buttons.setLayout( layout );
        
        fAddFolder = new Button( buttons, SWT.NONE );        
        fAddFolder.setText( GuardUiCommonMessages.getString( "NewProjectWizardPage2.5" ) ); //$NON-NLS-1$
        fAddFolder.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );   
        fAddFolder.addListener( SWT.Selection, new Listener()
        {
			public void handleEvent(Event evt) 
			{
				DirEntryDialog dialog = new DirEntryDialog( 
							Display.getDefault().getActiveShell(),
							fVars, GuardUiCommonMessages.getString( "NewProjectWizardPage2.6" ) );
				// The dialog's own existence check is turned off; paths are instead checked by a
				// SourceLocationValidator built from the previous page's target directory.
				dialog.setValidatePathExistance( false );
				dialog.setPathValidator( new SourceLocationValidator( ((NewProjectWizardPage1)getPreviousPage()).getTargetDir() ) );
				// A cancelled dialog or one with no file name leaves both the table and the
				// variable map unchanged.
				if( dialog.open() != Dialog.OK || dialog.getFileName() == null )
				{
					return;
				}
				
				String fileName = dialog.getFileName();
				LinkedList input = ( LinkedList )fTableViewer.getInput();
				// Avoid duplicate entries in the table; an already
				// listed path is moved to the end
				input.remove( fileName );
				input.add( fileName );
				fTableViewer.refresh();
				
				// The map is cleared and refilled rather than reassigned, so the caller that
				// passed it to the constructor sees the dialog's variables; keys absent from the
				// dialog's map are dropped.
				Map vars = dialog.getVariables();
				fVars.clear();
				Iterator i = vars.keySet().iterator();
				while( i.hasNext() )
				{
					Object key = i.next();
					fVars.put( key, vars.get( key ) );
				}
				// Revalidates so the new entry, and the possibly changed variables used to resolve
				// every entry, decide page completeness.
				setPageComplete( validatePage() );
			}
        });
                    
        fAddFile = new Button( buttons, SWT.NONE );        
        fAddFile.setText( GuardUiCommonMessages.getString( "NewProjectWizardPage2.3" ) ); //$NON-NLS-1$
        fAddFile.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );           

        fAddFile.addListener( SWT.Selection, new Listener()
        {
			public void handleEvent(Event evt) 
			{
				// Same flow as the folder button but with a file entry dialog: validate against
				// the target directory, add without duplicates, copy variables back, revalidate.
				FileEntryDialog dialog = new FileEntryDialog( 
							Display.getDefault().getActiveShell(),
							fVars, GuardUiCommonMessages.getString( "NewProjectWizardPage2.4" ) );
				dialog.setValidatePathExistance( false );
				dialog.setPathValidator( new SourceLocationValidator( ((NewProjectWizardPage1)getPreviousPage()).getTargetDir() ) );
				if( dialog.open() != Dialog.OK || dialog.getFileName() == null )
				{
					return;
				}
				
				String fileName = dialog.getFileName();
				LinkedList input = ( LinkedList )fTableViewer.getInput();
				// Avoid duplicate entries in the table; an already
				// listed path is moved to the end
				input.remove( fileName );
				input.add( fileName );
				fTableViewer.refresh();
								
				Map vars = dialog.getVariables();
				fVars.clear();
				Iterator i = vars.keySet().iterator();
				while( i.hasNext() )
				{
					Object key = i.next();
					fVars.put( key, vars.get( key ) );
				}
				setPageComplete( validatePage() );
			}
        });

        fRemoveBtn = new Button( buttons, SWT.NONE );
        fRemoveBtn.setText( GuardUiCommonMessages.getString( "NewProjectWizardPage2.7" ) ); //$NON-NLS-1$
        fRemoveBtn.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );
        fRemoveBtn.addListener( SWT.Selection, new Listener()
        {
			public void handleEvent(Event evt) 
			{
				IStructuredSelection s =  ( IStructuredSelection )fTableViewer.getSelection();
				// The selection is copied to an array before removal; each element is removed by
				// equality, which removes its single row because the add paths never leave
				// duplicates.
				Object[] elements = s.toArray();
				LinkedList input = ( LinkedList )fTableViewer.getInput();

				for( int i = 0; i < elements.length; i++ )
				{
					input.remove( elements[i] );
				}
				fTableViewer.refresh();
				setPageComplete( validatePage() );
			}
        });
        // Starts disabled because the table starts with no selection.
        fRemoveBtn.setEnabled( false );
               
        if (projectDesc!=null)
        	setInitialSources();
        
        // Validation sets completeness, then both messages are cleared so an empty table does not
        // show the no-sources error when the page first appears.
        setPageComplete( validatePage() );
        setErrorMessage( null );
        setMessage( null );
        
		setControl( composite );
	}
	
	/**
	 * Adds the descriptor's entries, cast to String, in list order, moving any path already
	 * present to the end as the add buttons do; it neither copies variables nor validates, since
	 * createControl validates right after.
	 */
	private void setInitialSources()
	{
		LinkedList input = (LinkedList)fTableViewer.getInput();
		List sources = projectDesc.getEntries();
		for (Iterator iter = sources.iterator(); iter.hasNext();) {
			String sourcePath = (String) iter.next();
			input.remove(sourcePath);
			input.add(sourcePath);
		}
		fTableViewer.refresh();
		
	}

	/**
	 * Returns false without an error when the previous page has no target directory, sets an error
	 * when the table is empty, and otherwise resolves each path through fVars and stops at the
	 * first one the validator rejects; for sources a and b where only b fails, b's error is shown
	 * and the result is false.
	 */
	protected boolean validatePage()
	{
		setErrorMessage( null );
        setMessage( null );
        
        String targetPath = ((NewProjectWizardPage1)getPreviousPage()).getTargetDir();
        if( targetPath == null || targetPath.length() == 0 )
        {
        	return false;
        }
		        
        LinkedList input = ( LinkedList )fTableViewer.getInput();
 		// Rebuilt here on every validation, so getSources reflects the table as of this call.
 		fSources = ( String[] )input.toArray( new String[ input.size() ] );
        
        if (fSources.length == 0)
        {
        	setErrorMessage(GuardUiCommonMessages.getString("NewProjectWizardPage2.8")); //$NON-NLS-1$
        	return false;
        }
        
        SourceLocationValidator validator = new SourceLocationValidator( targetPath );
        for( int i = 0; i < fSources.length; i++ )
		{
        	String err = validator.validate( ParametersFileUtils.resolvePath( fVars, fSources[i] ) );
			if( err != null )
			{
				setErrorMessage( err );
				return false;
			}
		}
		return true;
	}
	
    class TableLabelProvider extends LabelProvider implements ITableLabelProvider
    {
    	/**
    	 * Taken from the workbench when the provider is created, so the workbench must be running
    	 * by then.
    	 */
    	private ISharedImages images = PlatformUI.getWorkbench().getSharedImages();
    	
        /**
         * Shows a folder icon only when the path names an existing directory on disk; any other
         * path, including one that does not exist or still holds unresolved variables, gets the
         * file icon; the column index is ignored.
         */
        public Image getColumnImage( Object element, int columnIndex ) 
        {
        	if( element != null )
        	{
        		File file = new File( element.toString() );
            	if( file.isDirectory() )
            	{
            		return images.getImage(ISharedImages.IMG_OBJ_FOLDER);
            	}
            	return images.getImage( ISharedImages.IMG_OBJ_FILE );
        	}
        	return super.getImage( element );
        }

        public String getColumnText(Object element, int columnIndex)
        {
            // Row text is the element's toString, as produced by LabelProvider.
            return super.getText( element );
        }
    }    

    class TableContentProvider implements IStructuredContentProvider 
    {
  
        /**
         * Returns the list's paths as a String array; any input other than a LinkedList gives an
         * empty table.
         */
        public Object[] getElements(Object inputElement)
        {
			if( inputElement instanceof LinkedList )
			{
				LinkedList list = ( LinkedList )inputElement;
				return list.toArray( new String[ list.size() ] );
			}
            return new Object[0];
        }

        public void dispose() {
        	
        }
            
  
        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) 
        {  
        
        }
        
        
    }

	/**
	 * Must be called before createControl to pre-fill the table; later calls do not change it.
	 */
	public void setProjectDescriptor(ZendIdeProjectDescriptor projectDesc) {
		this.projectDesc = projectDesc;
	}	

}
