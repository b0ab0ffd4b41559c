package ch.boye.httpclientandroidlib;

/**
 * Stand-in for httpclientandroidlib (ch.boye), which no registry serves: Apache httpcore's entity.
 */
public interface HttpEntity extends org.apache.http.HttpEntity {
}
