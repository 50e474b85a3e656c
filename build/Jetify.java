// Build step: rewrites a pre-AndroidX AAR or jar (android.support.*) to AndroidX with Jetifier: in place, or into a
// second file when one is named.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.Collections;

public class Jetify {
    public static void main(String[] args) {
        File aar = new File(args[0]);
        File out = new File(args.length > 1 ? args[1] : aar.getPath() + ".jetified");
        Processor processor = Processor.Companion.createProcessor3(
                ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null);
        processor.transform2(Collections.singleton(new FileMapping(aar, out)), true, false);
        if (args.length == 1 && !out.renameTo(aar)) throw new IllegalStateException("cannot replace " + aar);
    }
}
