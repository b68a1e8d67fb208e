/*
 * Chooses one media file from a list for playback, based on the network connection type and
 * whether the device is a television. The constructor sorts the caller's list in place and then
 * reverses it, so list order is the reverse of the files' natural ordering. The selection scans
 * from the end on slow links and from the start otherwise, skipping unsupported files and files
 * whose bitrate is -1. If that finds nothing, a second pass picks a supported file by pixel area.
 */
package com.callara.displaysdk.coresdkdisplay.vast;

import com.callara.displaysdk.coresdkdisplay.network.SCSNetworkInfo;
import com.callara.displaysdk.coresdkdisplay.util.SCSUtil;

import java.util.Collections;
import java.util.List;

public class SCSMediaFileSelector {

    private static final int MAX_BITRATE = 1500;
    private static final int MAX_BITRATE_TV = 5000;
    private List<SCSVastMediaFile> mediaFileList;

    /**
     * Sorts and reverses the given list object itself, not a copy, so the caller sees the new
     * order.
     */
    public SCSMediaFileSelector(List<SCSVastMediaFile> vastMediaFileList) {
        this.mediaFileList = vastMediaFileList;
        Collections.sort(this.mediaFileList);
        Collections.reverse(this.mediaFileList);
    }

    /**
     * Protected so a subclass can supply the connection type instead of querying the network.
     */
    protected int getNetworkConnectionType() { return SCSNetworkInfo.getNetworkType().getValue(); }

    /**
     * @return the most suitable vast media file for the current context
     */
    public SCSVastMediaFile getMostSuitableMediaFile() {

        int connectionType = getNetworkConnectionType();
        // Connection type values 0 through 3 count as low bandwidth; any other value takes the
        // capped path.
        boolean lowBandwidth =
                connectionType == 1 ||
                        connectionType == 2 ||
                        connectionType == 3 ||
                        connectionType == 0;

        SCSVastMediaFile mediaFile = null;

        if (lowBandwidth) {

            // LOW BANDWIDTH: take the lowest supported bitrate
            for (int i = mediaFileList.size() - 1; i > 0; i--)
                if (mediaFileList.get(i).getBitrate() != -1 &&
                        mediaFileList.get(i).isSupported()) {

                    mediaFile = mediaFileList.get(i);
                    break;
                }

        } else {

            // OTHER CONNECTIONS: take the highest supported bitrate not above the limit

            int maxBitrate = MAX_BITRATE;

            // Check if we are running on Android TV
            if(SCSUtil.isTelevision()) {

                // Set different max bitrate on Android TV
                maxBitrate = MAX_BITRATE_TV;
            }

            // Each qualifying file overwrites mediaFile, and the loop stops at the first one at or
            // under the cap. For example, bitrates 3000, 2000, 1200 with a cap of 1500 end on
            // 1200; if none fits, the last qualifying file is kept.
            for (int i = 0; i < mediaFileList.size(); i++)
                if (mediaFileList.get(i).getBitrate() != -1 &&
                        mediaFileList.get(i).isSupported()) {

                    mediaFile = mediaFileList.get(i);
                    if (mediaFile.getBitrate() <= maxBitrate)
                        break;
                }
        }

        // If unable to initiate video using above algorithm, try to load the lowest or highest quality
        if (mediaFile == null) {

            // -1 marks that no area has been recorded yet; the strict comparisons keep the first
            // file on ties.
            float tempSize = -1;
            if (lowBandwidth) {


                for (int i = 0; i < mediaFileList.size(); i++)
                    if (mediaFileList.get(i).isSupported()) {
                        SCSVastMediaFile tempMF = mediaFileList.get(i);
                        float temp = tempMF.getHeight() * tempMF.getWidth();

                        if (temp < tempSize || tempSize == -1) {
                            tempSize = temp;
                            mediaFile = tempMF;
                        }
                    }

            } else {

                for (int i = 0; i < mediaFileList.size(); i++)
                    if (mediaFileList.get(i).isSupported()) {

                        SCSVastMediaFile tempMF = mediaFileList.get(i);
                        float temp = tempMF.getHeight() * tempMF.getWidth();

                        if (temp > tempSize || tempSize == -1) {
                            tempSize = temp;
                            mediaFile = tempMF;
                        }
                    }
            }
        }

        // Null only when no file in the list is supported, which includes an empty list.
        return mediaFile;
    }
}
