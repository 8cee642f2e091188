/*
 * Holds tabs keyed by their UUID and tracks the selected one. The first tab added becomes current
 * on its own, and each selection is announced on the given registry with the tab as data.
 */
package de.lannovik.d1.monitor.sequence.model.tab.impl;

import de.lannovik.d1.monitor.sequence.constants.impl.CConstantsPublic;
import de.lannovik.d1.monitor.sequence.constants.impl.CConstantsSignals;
import de.lannovik.d1.signal.ISignalRegistry;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class CTabRecordList {

  private final ISignalRegistry mSignalRegistry;
  private final Map<UUID,CTabRecord> mTabs;
  private CTabRecord mCurrentTab;

  public CTabRecordList( ISignalRegistry aSignalRegistry ) {
    super();
    mSignalRegistry = aSignalRegistry;
    mTabs = new HashMap<>();
    mCurrentTab = null;
    }// constr
  
  public void addTab( CTabRecord aTab )  {
    mTabs.put( aTab.getUuid(), aTab );
    // Only a size of exactly one selects, so later tabs leave the current one alone. A tab with an
    // existing UUID replaces the stored one without growing the map.
    if ( mTabs.size() == 1 )  {
      setCurrentTab( aTab );
      }
    }
  
  public CTabRecord getByTitle( String aTitle ) {
    for ( CTabRecord tab : mTabs.values() )  {
      String name = tab.getName();
      // If titles repeat, the first match in hash-map order wins.
      if ( name.equals( aTitle ) )  {
        return tab;
        }
      }
    return null;
    }
  
  public CTabRecord getCurrentTab()  {
    return mCurrentTab;
    }

  // package local
  void setCurrentTab( CTabRecord aTab )  {
    mCurrentTab = aTab;
    mSignalRegistry.signal( CConstantsSignals.SIGNAL_NOTIFY_TAB_SELECTED, null, aTab );
    }

  public CTabRecord setCurrentTab( String aName )  {
    CTabRecord tab = getByTitle( aName );
    // An unknown title is logged, returns null, and leaves the current tab unchanged.
    if ( tab == null )  {
      CConstantsPublic.LOG.error( "Can't find tab with this title: {}", aName );
      return null;
      }
    setCurrentTab( tab );
    return tab;
    }// setCurrentTab

  }
