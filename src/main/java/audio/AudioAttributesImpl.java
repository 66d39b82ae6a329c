/*
 * Marker interface that adds no members beyond those inherited from VersionedItem.
 */
package audio;

import versioned.VersionedItem;

public interface AudioAttributesImpl extends VersionedItem {

}
