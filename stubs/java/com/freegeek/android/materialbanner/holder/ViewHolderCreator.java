// Stand-in for MaterialBanner (not served by the registries): makes one page holder a page.
package com.freegeek.android.materialbanner.holder;

public interface ViewHolderCreator<T> {
    T createHolder();
}
