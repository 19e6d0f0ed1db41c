/*
 * Adds a suppressed exception to a Throwable through reflection and supplies a random source. The
 * method handles are looked up once, when SuppressedMethods is first loaded. If no matching
 * addSuppressed exists, addSuppressed does nothing. Any exception from the parameter checks or
 * from the reflective call is rethrown unchanged without being declared.
 */
package util.suppress;

import kotlin.collections.ArraysKt;

import java.lang.reflect.Method;

import kotlin.jvm.internal.Intrinsics;

public abstract class SuppressionHelper {

   public static final class SuppressedMethods {
      public static final Method addSuppressedMethod;
      public static final SuppressedMethods INSTANCE = new SuppressedMethods();
      public static final Method getSuppressedMethod;

      // Looks up Throwable.addSuppressed(Throwable) and Throwable.getSuppressed() reflectively
      static {
         Method[] methods = Throwable.class.getMethods();
         Intrinsics.checkNotNull(methods);
         Method addMethod = null;
         // Takes the first public method named addSuppressed whose only parameter type is
         // Throwable; singleOrNull yields null for any other parameter count.
         for (Method method : methods) {
            if (Intrinsics.areEqual(method.getName(), "addSuppressed")) {
               Class[] parameterTypes = method.getParameterTypes();
               Intrinsics.checkNotNullExpressionValue(parameterTypes, "getParameterTypes(...)");
               if (Intrinsics.areEqual(ArraysKt.singleOrNull(parameterTypes), Throwable.class)) {
                  addMethod = method;
                  break;
               }
            }
         }
         addSuppressedMethod = addMethod;

         Method getMethod = null;
         // Matches by name only, so the first getSuppressed found is kept; the field stays null if
         // none exists.
         for (Method method : methods) {
            if (Intrinsics.areEqual(method.getName(), "getSuppressed")) {
               getMethod = method;
               break;
            }
         }
         getSuppressedMethod = getMethod;
      }
   }

   public void addSuppressed(Throwable cause, Throwable exception) {
      try {
         Intrinsics.checkNotNullParameter(cause, "cause");
         Intrinsics.checkNotNullParameter(exception, "exception");
         Method method = SuppressedMethods.addSuppressedMethod;
         if (method != null) {
            method.invoke(cause, exception);
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public kotlin.random.Random createRandomSource() {
      return new kotlin.random.FallbackThreadLocalRandom();
   }

   // Rethrows any throwable without declaring it
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
