package contracts;

import androidx.activity.result.contract.ActivityResultContracts;

/**
 * Picks where to create the exported settings archive (the launcher's input is the file name).
 */
public class CreateDocumentContract extends ActivityResultContracts.CreateDocument {
    public CreateDocumentContract() {
        super("application/zip");
    }
}
