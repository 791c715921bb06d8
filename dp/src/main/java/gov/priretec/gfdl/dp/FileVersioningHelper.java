package gov.priretec.gfdl.dp;

import gov.priretec.gfdl.utils.FileUtils;
import gov.priretec.gfdl.utils.MD5Checksum;
import gov.priretec.gfdl.utils.netcdf.AttributeRecord;
import gov.priretec.gfdl.utils.netcdf.VariableRecord;

import java.io.File;
import java.util.Date;
import java.util.UUID;
import java.util.Vector;

/**
 * Determines version number of files and sets tracking_id and creation_date
 * accordingly.
 *
 */
public class FileVersioningHelper {
    /**
     * @brief Determines version number of files and sets tracking_id and
     *        creation_date as output of this operation. Returns true if a new
     *        version was found, otherwise returns false.
     * @param fileMetadata Container for the metadata to modify.
     * @return True if new version created, false otherwise.
     */
    public static boolean determineVersion(MetadataContainer fileMetadata)
            throws Exception {
        boolean incrementedVersion = false;

        String filenameCopy = fileMetadata.getFilename();
        int curVersion = FileUtils.getOutputVersionNumber(filenameCopy);
        String newVersionDirPath = filenameCopy.substring(0,
                filenameCopy.lastIndexOf("/"));
        // Replacing the version directory "v<n>" with "v<n-1>" finds the previous version:
        // .../v3/x.nc becomes .../v2/x.nc. Other directories in the path are kept as they are.
        filenameCopy = newVersionDirPath.substring(0, newVersionDirPath.lastIndexOf("/")) + "/v"
                + (curVersion - 1) + filenameCopy.substring(newVersionDirPath.length());

        // With no previous file, the metadata is left untouched and false is returned.
        if (new File(filenameCopy).exists()) {
            GetFileMetadata fileMetadataHelper = new GetFileMetadata(
                    FileUtils.splitPath(filenameCopy));
            MetadataContainer oldFileContainer = fileMetadataHelper
                    .getMetadata(false);
            VariableRecord oldGlobals = oldFileContainer
                    .getGlobalAttributeList();

            String oldTrackingId = oldGlobals.getNamedAttribute("tracking_id")
                    .getValue();
            String oldDate = oldGlobals.getNamedAttribute("creation_date")
                    .getValue();

            // The previous tracking_id and creation_date are applied to the new file before the
            // checksums are taken, so these two attributes cannot cause a mismatch.
            AttributeRecord newTrackingAttr = new AttributeRecord(
                    "tracking_id", oldTrackingId, "string", "global", 0);
            AttributeRecord newDateAttr = new AttributeRecord("creation_date",
                    oldDate, "string", "global", 0);

            Vector<AttributeRecord> attrs = new Vector<AttributeRecord>();
            attrs.add(newTrackingAttr);
            attrs.add(newDateAttr);
            fileMetadata.modifyAttributes(attrs);
            String newFileSum = MD5Checksum.checksum(fileMetadata.getFilename());
            String prevFileSum = MD5Checksum.checksum(filenameCopy);
            // If the contents are identical, the new version directory is deleted and the metadata
            // points back at the previous file, so false is returned.
            if (newFileSum.equals(prevFileSum)) {
                File dir = new File(newVersionDirPath);
                FileUtils.recursiveDelete(dir);
                fileMetadata.setFilename(filenameCopy);
            } else {
                // A changed file gets a fresh random tracking_id and a creation_date in GMT, taken
                // from the file's last modification time.
                incrementedVersion = true;
                UUID gen = java.util.UUID.randomUUID();
                String tracking_id = gen.toString();
                AttributeRecord trackingAttr = new AttributeRecord(
                        "tracking_id", tracking_id, "string", "global", 0);

                String creation_date = new Date(new File(
                        fileMetadata.getFilename()).lastModified()).toGMTString();
                AttributeRecord dateAttr = new AttributeRecord(
                        "creation_date", creation_date, "string", "global", 1);

                Vector<AttributeRecord> attributes = new Vector<AttributeRecord>();
                attributes.add(trackingAttr);
                attributes.add(dateAttr);

                fileMetadata.modifyAttributes(attributes);
            }
        }
        return incrementedVersion;
    }
}
