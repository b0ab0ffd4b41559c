package cn.wps.moffice.service;

/**
 * Stand-in for the WPS Office service binding (cn.wps.moffice, no registry serves it): the
 * connection to the office app that previews documents. Without the app there is no service, and
 * the views that take one open attachments with the phone's own viewer.
 */
public interface OfficeService {
}
