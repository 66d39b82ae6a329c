// Stand-in for Firebase App Indexing Action implementation (obfuscated name): type, item name and URL with metadata.
package j4;

import android.os.Bundle;

public final class a_2 extends i4.a_2 {
    public final String type, name, url, description, actionStatus;
    public final c_2 metadata;
    public final Bundle properties;

    public a_2(String type, String name, String url, String description, c_2 metadata, String actionStatus, Bundle properties) {
        this.type = type;
        this.name = name;
        this.url = url;
        this.description = description;
        this.metadata = metadata;
        this.actionStatus = actionStatus;
        this.properties = properties;
    }

    @Override
    public String toString() {
        return type + " " + name + " " + url;
    }
}
