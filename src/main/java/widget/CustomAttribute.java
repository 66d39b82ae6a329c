package widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.util.Xml;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

import converter.AttributeTypeConverter;

/**
 * The CustomAttribute class is used to store an individual custom property such as
 * fontSize etc. It manages parsing and storing the value given the types.
 */
public class CustomAttribute {
    public String name;

    public int type;
    public int intValue;
    public boolean boolValue;
    public String stringValue;
    public float floatValue;
    public int referenceValue;

    /**
     * Parse custom attributes from xml and put them into the hash table
     *
     * @param context    context of the view used in obtaining resources
     * @param parser     the xmlParse we are reading info from
     * @param attributes to put the attributes in
     */
    public static void parseAttributes(Context context, XmlPullParser parser, HashMap<String, CustomAttribute> attributes) {
        String attributeName = null;
        Object value = null;
        int attributeType = 0;
        // Only one name/value pair is produced per call. A later value attribute overwrites an
        // earlier one.
        TypedArray a = context.obtainStyledAttributes(Xml.asAttributeSet(parser), StyleableAttributes.CUSTOM_ATTRIBUTE);
        int count = a.getIndexCount();
        for (int j = 0; j < count; j++) {
            int attr = a.getIndex(j);
            // Index 0 carries the attribute name; every other index selects the kind of value.
            if (attr == 0) {
                attributeName = a.getString(attr);
                if (attributeName != null && attributeName.length() > 0) {
                    // The first letter is upper-cased, so fontSize is stored as FontSize.
                    attributeName = Character.toUpperCase(attributeName.charAt(0)) + attributeName.substring(1);
                }
            } else {
                switch (attr) {
                    case 1:
                        value = a.getBoolean(attr, false);
                        attributeType = 6;
                        break;
                    case 2:
                        value = a.getColor(attr, 0);
                        attributeType = 4;
                        break;
                    case 3:
                        value = a.getColor(attr, 0);
                        attributeType = 3;
                        break;
                    case 4:
                        value = a.getDimension(attr, 0);
                        attributeType = 7;
                        break;
                    case 5:
                        value = a.getFloat(attr, Float.NaN);
                        attributeType = 2;
                        break;

                    case 6:
                        value = a.getInteger(attr, -1);
                        attributeType = 1;
                        break;
                    case 7:
                        // COMPLEX_UNIT_DIP scales the value by display density; 10 at density 2.0
                        // gives 20.
                        value = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, a.getDimension(attr, 0),
                                context.getResources().getDisplayMetrics());
                        attributeType = 7;
                        break;
                    case 8:
                        value = a.getString(attr);
                        attributeType = 5;
                        break;
                }
            }
        }
        // Nothing is stored when either the name or the value is missing from the XML.
        if (attributeName != null && value != null) {
            attributes.put(attributeName, new CustomAttribute(attributeName, attributeType, value));
        }
        // The TypedArray goes back to the pool and must not be used after this.
        a.recycle();
    }

    /**
     * Use this constructor to set the value to default values
     *
     * @param name  name of the attribute
     * @param type  type of the attribute
     * @param value value of the attribute
     */
    public CustomAttribute(String name, int type, Object value) {
        this.name = name;
        this.type = type;
        setValue(value);
    }

    /**
     * Use this constructor to have a new attribute that matches
     * existing attribute.
     * It can take the name and type of the keyFramed attribute to clone and then
     * set the value
     *
     * @param source The attribute we are cloning
     * @param value  value to set the attribute
     */
    public CustomAttribute(CustomAttribute source, Object value) {
        // Name and type are copied, so value must fit the source's type.
        this.name = source.name;
        this.type = source.type;
        setValue(value);
    }

    /**
     * Stores the value in the field matching the attribute type.
     *
     * @param value value to store
     */
    public void setValue(Object value) {
        // The type is mapped through AttributeTypeConverter before a field is chosen; unknown
        // codes store nothing. A value of the wrong class throws ClassCastException. Null throws
        // when unboxed into the int, boolean and float fields.
        switch (AttributeTypeConverter.getTypeCode(type)) {
            case 0:
                intValue = (Integer) value;
                break;
            case 4:
                stringValue = (String) value;
                break;
            case 5:
                boolValue = (Boolean) value;
                break;
            case 6:
                floatValue = (Float) value;
                break;
            case 1:
                floatValue = (Float) value;
                break;
            case 2:
                referenceValue = (Integer) value;
                break;
            case 3:
                referenceValue = (Integer) value;
                break;
            default:
                break;
        }
    }
}
