/*
 * Command-line entry that generates WSDL for one service interface class. The String[] constructor
 * checks the four arguments and, when they are valid, maps each flag to the value after it.
 * execute builds an instance, rejects bad arguments and otherwise calls run, recording the outcome
 * in a static flag that isSuccess reads. run loads the class through this class's own loader and
 * passes it, with the output directory, to WSDLGenerator through a GenEnv.
 */
package nc.uap.ws.gen.command;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import nc.bs.gen.generator.GenerateException;
import nc.bs.gen.util.LoggerUtil;
import nc.uap.ws.gen.core.GenEnv;
import nc.uap.ws.gen.generator.WSDLGenerator;

public class Java2Wsdl {

    /**
     * Static, so it holds the result of the latest execute call across all instances.
     */
    private static boolean success;

    private String[] args;

    private Map<String, String> paramMap;

    public Java2Wsdl() {
        this.args = new String[0];
        paramMap = new HashMap<String, String>();
    }

    /**
     * 处理命令行参数
     * 
     * @param pargs
     */
    public Java2Wsdl(String[] pargs) {
        this.args = pargs;
        paramMap = new HashMap<String, String>();
        init();
    }

    private void init() {
        if (!isParmsCorrect())
            return;
        // Flags may come in either order; for example, "-sei a.B -outdir out" maps "-sei" to "a.B"
        // and "-outdir" to "out".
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
        Java2Wsdl j2w = new Java2Wsdl(args);
        if (!j2w.isParmsCorrect()) {
            System.err.println("java2Wsdl error : parameters incorect!");
            success = false;
            return false;
        }
        // Reset before run so that an exception thrown out of run leaves the flag false rather
        // than the previous result.
        success = false;
        success = j2w.run();
        return success;

    }

    public boolean run() {

        String outdir = this.paramMap.get("-outdir");
        String name = this.paramMap.get("-sei");

        Properties props = new Properties();
        props.setProperty("ws.gen.basedir", outdir);
        WSDLGenerator generator = new WSDLGenerator();
        Class sei = null;
        try {
            // The class must be visible to the loader that loaded Java2Wsdl, since there is no
            // separate classpath option.
            sei = Java2Wsdl.class.getClassLoader().loadClass(name);
        } catch (ClassNotFoundException e) {
            System.err.println("java2Wsdl error :" + e.getMessage());
            if (LoggerUtil.log.isErrorEnabled()) {
                LoggerUtil.log.error("parse exception occurred", e);
            }
            return false;
        }
        try {
            GenEnv env = new GenEnv();
            env.saveObject(GenEnv.SEI2WSDL_SEICLASS, sei);
            env.setProperty(GenEnv.SEI2WSDL_BASEDIR, outdir);
            generator.generate(env);
            return true;
        } catch (GenerateException e) {
            System.err.println("java2Wsdl error :" + e.getMessage());
            System.out
                    .println("use: java2wsdl -outdir <outdir> -sei <sei>");
            if (LoggerUtil.log.isErrorEnabled()) {
                LoggerUtil.log.error("parse exception occurred", e);
            }
            return false;
        }

    }

    private boolean isParmsCorrect() {
        if (args.length != 4) {
            return false;
        }
        // With exactly four arguments, each flag must sit at index 0 or 2, which puts its value at
        // index 1 or 3.
        if ((!args[0].equals("-outdir")) && (!args[2].equals("-outdir"))) {
            return false;
        }
        if ((!args[0].equals("-sei")) && (!args[2].equals("-sei"))) {
            return false;
        }
        return true;
    }

    public void setArgs(String[] args) {
        // Only args changes here; paramMap keeps what the constructor parsed, so run still reads
        // the old values.
        this.args = args;
    }

    public static boolean isSuccess() {
        return success;
    }

}
