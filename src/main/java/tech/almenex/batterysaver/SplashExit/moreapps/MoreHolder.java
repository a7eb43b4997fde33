package tech.almenex.batterysaver.SplashExit.moreapps;

/**
 * One entry of the more-apps list in Apis.apps_list. Nothing reads an entry yet.
 */
public class MoreHolder {
}
