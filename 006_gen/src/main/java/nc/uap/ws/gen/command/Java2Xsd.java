/*
 * Command-line entry that generates XSD for one bean class, following the same steps as the WSDL
 * command. The String[] constructor validates and maps the -outdir and -bean pairs. execute
 * rejects bad arguments with a usage line or else calls run, and keeps the outcome in a static
 * flag read by isSuccess. run loads the bean through this class's loader and hands it to
 * XSDGenerator with the output directory.
 */
package nc.uap.ws.gen.command;

import java.util.HashMap;
import java.util.Map;

import nc.bs.gen.generator.GenerateException;
import nc.uap.ws.gen.core.GenEnv;
import nc.uap.ws.gen.generator.XSDGenerator;

public class Java2Xsd {
    private static boolean success;

    private String[] args;

    private Map<String, String> paramMap;

    public Java2Xsd() {
        this.args = new String[0];
        paramMap = new HashMap<String, String>();
    }

    /**
     * 处理命令行参数
     * 
     * @param pargs
     */
    public Java2Xsd(String[] pargs) {
        this.args = pargs;
        paramMap = new HashMap<String, String>();
        init();
    }

    private void init() {
        if (!isParmsCorrect())
            return;
        // Values follow their flags, so "-outdir out -bean a.B" and "-bean a.B -outdir out" give
        // the same map.
        paramMap.put(args[0], args[1]);
        paramMap.put(args[2], args[3]);

    }

    public static void main(String[] args) {
        if (!execute(args)) {
            System.exit(1);
        }
    }

    /**
     * Runs one generation without ending the JVM, as the UI needs; returns the result.
     */
    public static boolean execute(String[] args) {
        Java2Xsd java2xsd = new Java2Xsd(args);
        if (!java2xsd.isParmsCorrect()) {
            success = false;
            System.err.println("java2xsd error : parameters incorect!");
            System.out
                    .println("use: java2xsd -outdir <outdir> -bean <bean>");
            return false;
        }
        // Cleared before run so an unchecked exception from run leaves it false rather than the
        // previous call's result.
        success = false;
        success = java2xsd.run();
        return success;

    }

    private boolean run() {

        String outdir = this.paramMap.get("-outdir");
        String name = this.paramMap.get("-bean");

        XSDGenerator generator = new XSDGenerator();
        Class bean = null;
        try {
            // Only classes visible to this class's own loader can be named.
            bean = Java2Xsd.class.getClassLoader().loadClass(name);
        } catch (ClassNotFoundException e) {
            System.err.println("java2Xsd error :" + e.getMessage());
            System.err.println();
            return false;
        }
        try {
            GenEnv env = new GenEnv();
            env.saveObject(GenEnv.JAVA2XSD_BEAN, bean);
            env.setProperty(GenEnv.JAVA2XSD_BASEDIR, outdir);
            generator.generate(env);
            return true;
        } catch (GenerateException e) {
            System.err.println("java2Xsd error :" + e.getMessage());
            return false;
        }

    }

    private boolean isParmsCorrect() {
        if (args.length != 4) {
            return false;
        }
        if ((!args[0].equals("-outdir")) && (!args[2].equals("-outdir"))) {
            return false;
        }
        if ((!args[0].equals("-bean")) && (!args[2].equals("-bean"))) {
            return false;
        }
        return true;
    }

    public void setArgs(String[] args) {
        // Only args changes; paramMap keeps what the constructor parsed, while isParmsCorrect
        // would check the new array.
        this.args = args;
    }

    public static boolean isSuccess() {
        return success;
    }
}
