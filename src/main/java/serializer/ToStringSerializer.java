/*
 * Serializes any value for fastjson as a JSON string built from its toString(), and writes the
 * literal null for a null value. The shared instance can be registered wherever this conversion is
 * wanted.
 */
package serializer;

import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;
import com.alibaba.fastjson.serializer.SerializeWriter;

import java.io.IOException;
import java.lang.reflect.Type;

public class ToStringSerializer implements ObjectSerializer {

    public static final ToStringSerializer instance = new ToStringSerializer();

	@Override
    public void write(JSONSerializer serializer, Object object, Object fieldName, Type fieldType, int features) throws IOException {
        SerializeWriter out = serializer.out;
        
        if (object == null) {
            out.write("null");
            return;
        }
        out.writeString(object.toString());
    }

}
