package serializer;

import java.io.IOException;
import java.lang.reflect.Type;

public class ToStringSerializer implements ObjectSerializer {

    public static final ToStringSerializer instance = new ToStringSerializer();

	@Override
    public void write(JsonSerializer serializer, Object object, Object fieldName, Type fieldType, int features) throws IOException {
        JsonWriter out = serializer.out;
        
        // A null value is written as the bare JSON literal null, not as a quoted string.
        if (object == null) {
            out.write("null");
            return;
        }
        out.writeString(object.toString());
    }

}
