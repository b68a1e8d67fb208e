/*
 * Contract for reading all alert tags and handing over a list of tags meant for deletion.
 */
package com.galvimex.andsportfive.push;

import java.util.List;

public interface AlertsTagInterface {
    List<String> getAllTags();
    void filterRedundantTags(List<String> tagsForDelete);
}
