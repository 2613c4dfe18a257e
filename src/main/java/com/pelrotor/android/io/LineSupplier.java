/*
 * Reads one line from the wrapped reader each time a() is called, stores it in the shared holder's
 * a field and also returns it, so the caller sees the latest line through either path. Checked I/O
 * exceptions leave a() unchecked through sneakyThrow.
 */
package com.pelrotor.android.io;

import java.io.BufferedReader;

import unnamed.m;
import unnamed.v;
import unnamed.z;

public final class LineSupplier extends v implements m {
   public final z.a_2 holder;
   public final BufferedReader reader;

   public LineSupplier(z.a_2 holder, BufferedReader reader) {
      super(0);
      this.holder = holder;
      this.reader = reader;
   }

   @Override
   public final Object a() {
      try {
         // At end of stream readLine gives null, which is stored in the holder and returned as is.
         this.holder.a = this.reader.readLine();
         return (String)this.holder.a;
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   // Rethrows checked exceptions without declaring them
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The generic cast is erased at runtime, so the original exception propagates without being
      // wrapped.
      throw (T) thrown;
   }
}
