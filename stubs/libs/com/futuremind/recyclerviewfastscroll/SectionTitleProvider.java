// Stand-in for recycler-fast-scroll's com.futuremind.recyclerviewfastscroll.SectionTitleProvider (the library
// is not served by any registry here).
package com.futuremind.recyclerviewfastscroll;

public interface SectionTitleProvider {
    String getSectionTitle(int position);
}
