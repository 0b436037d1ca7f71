/*
 * Reports which platform this build targets, as a fixed string.
 */
package architectury_inject_CthuLib_common_546ab4036a09402cb32cbc111ddb7313_75c8c1242ecf11fe9f36bd1c3149b036ced45e44715dac4fc4b0aea80c26b9cfcthulibcommon120120devjar;

public final class PlatformMethods {
    public static String getCurrentTarget() {
        // No detection happens at runtime; every call returns this same literal.
        return "forge";
    }
}
