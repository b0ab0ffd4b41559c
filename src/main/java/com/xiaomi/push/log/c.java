/*
 * Writes a file under the external files directory's .logcache folder via a, using the stored int
 * and the from/to dates, and keeps it in field a. c() then adds an entry holding that file, title,
 * message and flag to the outer object's list. The outer call with 0L runs either way.
 */
package com.xiaomi.push.log;

import java.io.File;
import java.util.Date;

class c extends b.b_2 {
  final b h;
  final int b_3;
  final Date c;
  final Date d_3;
  final String e;
  final String f;
  final boolean g;

  File a;

  c(b outer, int maxFiles, Date from, Date to, String title, String message, boolean flag) {
    outer.super();
    this.h = outer;
    this.b_3 = maxFiles;
    this.c = from;
    this.d_3 = to;
    this.e = title;
    this.f = message;
    this.g = flag;
  }

  @Override
  public void b() {
    if (!com.xiaomi.channel.commonutils.file.d.d()) {
      return;
    }
    try {
      File dir = new File(this.h.b_3.getExternalFilesDir(null) + "/.logcache");
      dir.mkdirs();
      // Checking isDirectory instead of the mkdirs result also accepts a folder that already
      // exists.
      if (!dir.isDirectory()) {
        return;
      }
      a archiver = new a();
      archiver.a(this.b_3);
      this.a = archiver.a(this.h.b_3, this.c, this.d_3, dir);
    } catch (NullPointerException ignored) {
      // no external files directory available; nothing is archived
    }
  }

  @Override
  public void c() {
    // If no file was made, nothing is queued.
    if (this.a != null && this.a.exists()) {
      this.h.a.add(this.h.new c(this.e, this.f, this.a, this.g));
    }
    b.access$8500(this.h, 0L);
  }
}
