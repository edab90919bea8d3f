package app.cookies;

import java.util.Objects;

import okhttp3.Cookie;

/**
 * Identifies a cookie by name, domain and path, so a newer cookie with the same three replaces it.
 */
class CookieKey {
    private final String name;
    private final String domain;
    private final String path;

    CookieKey(Cookie cookie) {
        this.name = cookie.name();
        this.domain = cookie.domain();
        this.path = cookie.path();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CookieKey)) {
            return false;
        }
        CookieKey other = (CookieKey) o;
        return name.equals(other.name) && domain.equals(other.domain) && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, domain, path);
    }
}
