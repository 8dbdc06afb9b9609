/*
 * Declares a single invoke entry point returning a MethodTrampolineResult, plus bit masks with the
 * JVM's standard access-flag values.
 */
package com.norvarel.qukan.patch;

public interface MethodTrampoline {

    int PUBLIC = 0x00000001;
    int PRIVATE = 0x00000002;
    int PROTECTED = 0x00000004;
    int STATIC = 0x00000008;
    int FINAL = 0x00000010;
    int SYNCHRONIZED = 0x00000020;
    /**
     * Some masks share a bit, as in the JVM class format, where that bit's meaning depends on
     * whether it belongs to a class, field or method.
     */
    int SUPER = 0x00000020;
    int VOLATILE = 0x00000040;
    int BRIDGE = 0x00000040;
    int TRANSIENT = 0x00000080;
    int VARARGS = 0x00000080;
    int NATIVE = 0x00000100;
    int INTERFACE = 0x00000200;
    int ABSTRACT = 0x00000400;
    int STRICT = 0x00000800;
    int SYNTHETIC = 0x00001000;
    int ANNOTATION = 0x00002000;
    int ENUM = 0x00004000;
    int MANDATED = 0x00008000;

    MethodTrampolineResult invoke(int accessFlag, int anchor, Object obj, Object[] args, Class catchType);

    String getHookedClassPath();

}
