package util.suppress;

import c7.l_2;

import java.lang.reflect.Method;

import p7.k_2;

/**
 * Adds suppressed exceptions through reflection, so it works even where Throwable.addSuppressed
 * cannot be called directly.
 */
public abstract class SuppressionHelper {

   /**
    * Both lookups run once, at class load. Either field is null if the runtime's Throwable has no
    * such method.
    */
   public static final class SuppressedMethods {
      public static final Method addSuppressedMethod;
      public static final SuppressedMethods INSTANCE = new SuppressedMethods();
      public static final Method getSuppressedMethod;

      // Looks up Throwable.addSuppressed(Throwable) and Throwable.getSuppressed() reflectively
      static {
         Method[] methods = Throwable.class.getMethods();
         k_2.b(methods);
         Method addMethod = null;
         for (Method method : methods) {
            if (k_2.a(method.getName(), "addSuppressed")) {
               Class[] parameterTypes = method.getParameterTypes();
               k_2.d(parameterTypes, "getParameterTypes(...)");
               if (k_2.a(l_2.w(parameterTypes), Throwable.class)) {
                  addMethod = method;
                  break;
               }
            }
         }
         // When null, addSuppressed silently does nothing.
         addSuppressedMethod = addMethod;

         Method getMethod = null;
         for (Method method : methods) {
            if (k_2.a(method.getName(), "getSuppressed")) {
               getMethod = method;
               break;
            }
         }
         getSuppressedMethod = getMethod;
      }
   }

   /**
    * Any failure, including the InvocationTargetException wrapper from invoke, is rethrown
    * unchecked.
    */
   public void addSuppressed(Throwable cause, Throwable exception) {
      try {
         k_2.e(cause, "cause");
         k_2.e(exception, "exception");
         Method method = SuppressedMethods.addSuppressedMethod;
         if (method != null) {
            method.invoke(cause, exception);
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public r7.c_2 createRandomSource() {
      return new r7.b_2();
   }

   // Rethrows any throwable without declaring it
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
